/*
 * Holds a parsed ad response: a status code, a message, and data that lists ad positions, each
 * with its ad items. Callers look up a position by its code through getAdPosition, which returns
 * nothing unless the code is zero. Data carries the cache deadline that isCacheValid checks. Each
 * position's close state is kept outside the object, in preferences keyed by the position code,
 * where close writes it and isClose reads it, so it outlives any single response.
 */
package com.elveza.sdk.home.bean.old;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.PreferenceUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 用于取广告的数据bean
 */
public class MarketAdResponse {

    public static final String AD_HOME_BANNER = "hp_top_ad";
    public static final String AD_HOME_NOTICE = "nhp_text_ad";
    public static final String AD_HOME_BOTTOM = "hp_bottom_ad";
    public static final String AD_HOME_TEXT = "hp_text_ad";
    public static final String AD_HOME_TEXT_AD = "nhp_wzl_ad";
    public static final String AD_HOME_GIF = "nhp_activity_ad";
    public static final String AD_HOME_BIG_TOP = "nhp_bigtop_ad";
    public static final String AD_NEWS_DETAIL = "sn_activity_ad";
    public static final String AD_NEWS_DETAIL_WEB = "sn_mid_ad";
    public static final String AD_SPLASH = "app_startup_ad";
    public static final String AD_QA_TOP = "qa_top_ad";
    public static final String AD_RECOMMEND_BANNER = "nhp_newmid_ad";

    @Nullable
     String message;
     int code;
    @Nullable
     Data data;

    /**
     * 获取广告位的信息
     */
    @Nullable
    public AdPosition getAdPosition(String adPositionCode) {
        // Null comes back for an empty code, a non-zero status, missing data or an empty list, so
        // callers need only one null check.
        if (TextUtils.isEmpty(adPositionCode) || !isSuccess() || getData() == null) {
            return null;
        }
        List<AdPosition> adList = getData().getAdpositionidlist();
        if (CollectionUtil.isEmpty(adList)) {
            return null;
        }
        // A linear scan that returns the first position whose code matches; any later duplicates
        // are never returned.
        Iterator<AdPosition> iterator = adList.iterator();
        while (iterator.hasNext()) {
            AdPosition bean = iterator.next();
            if (adPositionCode.equals(bean.getAdpositioncode())) {
                return bean;
            }
        }
        return null;
    }


    public boolean isCacheValid() {
        // Valid only while the current time is before cacheUntil; missing data or an unset
        // deadline of 0 counts as expired.
        return getData() != null && System.currentTimeMillis() < getData().getCacheUntil();
    }

    /**
     * Zero is the only success code.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    @Nullable
    public Data getData() {
        return data;
    }


    public static class Data {
         int cacheExpire;
         /**
          * An absolute deadline in milliseconds, compared with System.currentTimeMillis; it is set
          * through setCacheUntil rather than derived here from cacheExpire.
          */
         long cacheUntil;
        @Nullable
         List<AdPosition> adpositionidlist;


        @Nullable
        public List<AdPosition> getAdpositionidlist() {
            return adpositionidlist;
        }

        public int getCacheExpire() {
            return cacheExpire;
        }

        public long getCacheUntil() {
            return cacheUntil;
        }

        public void setCacheUntil(long cacheUntil) {
            this.cacheUntil = cacheUntil;
        }
    }

    public static class AdPosition {

        @Nullable
        String adpositionid;
        @Nullable
        String adpositioncode;
        /**
         * 0 means the position cannot be closed; 1, 2 and 3 choose how long a close lasts in
         * close.
         */
        int closetype;
        @Nullable
        List<AdItem> adlist;

        @Nullable
        public String getAdpositionid() {
            return adpositionid;
        }

        @Nullable
        public String getAdpositioncode() {
            return adpositioncode;
        }

        @Nullable
        public List<AdItem> getAdlist() {
            return adlist;
        }


        public boolean canClose() {
            return closetype != 0;
        }

        public boolean isClose() {
            // Closed while the current time is before the end time stored under the position code;
            // when nothing is stored, the default 0 means open.
            return !TextUtils.isEmpty(adpositioncode) && System.currentTimeMillis() < PreferenceUtil.getLong(adpositioncode, 0L);
        }


        /**
         * 关闭指定的广告位。
         */
        public void close() {
            // Positions that cannot close, or that have no code, store nothing, because the code
            // is the preference key.
            if (!canClose() || TextUtils.isEmpty(adpositioncode)) {
                return;
            }

            long end = 0L;
            switch (closetype) {
                case 1:
                    end = DateUtil.getTodayEnd();
                    break;
                case 2:
                    // Two days after today's end: 1000*60*60*24*2 is 172,800,000 ms, which fits in
                    // an int.
                    end = DateUtil.getTodayEnd() + 1000 * 60 * 60 * 24 * 2;
                    break;
                case 3:
                    end = DateUtil.getWeekEnd();
                    break;
            }
            // Closetype values other than 1, 2 and 3 leave end at 0, so nothing is written and the
            // position stays open.
            if (end > 0) {
                PreferenceUtil.putLong(adpositioncode, end);
            }
        }

    }

    public static class AdItem {

        //广告主键
        @Nullable
         String eid;
        //开始日期
        @Nullable
         String ad_date_start;
        //结束日期
        @Nullable
         String ad_date_end;
        //当天播放开始时间
        @Nullable
         String ad_time_start;
        //当天播放结束时间
        @Nullable
         String ad_time_end;
        //广告图片url
        @Nullable
         String imageurl;
        @Nullable
         String imageurl2;
        @Nullable
        String imageurl3;
        @Nullable
         String weight;
        //打点表示
        @Nullable
         String buriedpoint;
        //广告标题
        @Nullable
         String title;
        //广告点击跳转url
        @Nullable
         String jumpurl;
        //广告模板号
        @Nullable
         String ad_template_code;

        //广告组
        @Nullable
         String group;

        //红色字体
        @Nullable
        String fontred;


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
        public String getImageurl() {
            return imageurl;
        }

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

        /**
         * Equality covers the id, the three image URLs, the title, the jump URL, the template
         * code, the group and the red-font text; dates, times, weight and tracking point are
         * ignored, so items that differ only in those fields compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AdItem adItem = (AdItem) o;

            if (eid != null ? !eid.equals(adItem.eid) : adItem.eid != null) return false;
            if (imageurl != null ? !imageurl.equals(adItem.imageurl) : adItem.imageurl != null) return false;
            if (imageurl2 != null ? !imageurl2.equals(adItem.imageurl2) : adItem.imageurl2 != null) return false;
            if (imageurl3 != null ? !imageurl3.equals(adItem.imageurl3) : adItem.imageurl3 != null) return false;
            if (title != null ? !title.equals(adItem.title) : adItem.title != null) return false;
            if (jumpurl != null ? !jumpurl.equals(adItem.jumpurl) : adItem.jumpurl != null) return false;
            if (ad_template_code != null ? !ad_template_code.equals(adItem.ad_template_code) : adItem.ad_template_code != null)
                return false;
            if (group != null ? !group.equals(adItem.group) : adItem.group != null) return false;
            return fontred != null ? fontred.equals(adItem.fontred) : adItem.fontred == null;

        }

        @Override
        public int hashCode() {
            // Folds in the same fields as equals, in the same order, with the usual multiplier of
            // 31, so equal items always get equal hashes.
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
