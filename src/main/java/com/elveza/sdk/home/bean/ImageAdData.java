/*
 * Holds one image ad as read from JSON: ids, a title, up to three image URLs plus a URL list,
 * labels, tip text, a jump URL, image size, date and time bounds and raw permission entries. Two
 * ads count as the same when eid and buriedpoint match, whatever the other fields hold.
 * getPermission turns the first raw permission map into a small on/off map under the keys hsTrade
 * and gmTrade and caches it for later calls.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.permission.PermissionProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 图片广告的数据对象
 * <p/>
 */
public class ImageAdData implements PermissionProvider {

    @Nullable String eid;

    @Nullable String title;

    @Nullable String imageurl;
    @Nullable String imageurl2;
    @Nullable String imageurl3;

    @Nullable List<String> imgUrlList;

    @Nullable String label;

    @Nullable
    String label2;
    @Nullable
    String label2_url;

    @Nullable String source;

    @Nullable String tipstext;
    @Nullable String tipscolornumber;

    @Nullable String jumpurl;

    @Nullable
    int imagewidth;
    @Nullable
    int imageheight;

    /**
     * The date and time bounds start as empty strings, not null, unless something assigns them.
     */
    @Nullable
    String ad_date_start = "";
    @Nullable
    String ad_date_end = "";
    @Nullable
    String ad_time_start = "";
    @Nullable
    String ad_time_end = "";


    @Nullable
    String istitlebold;
    /**
     * Cache filled by getPermission; null until the first successful build.
     */
    Map<String, String> realPermissionDic;


    /**
     * Raw permission entries; only the first map in the list is ever read.
     */
    @Nullable
    List<Map<String, String>> permissiondic;
    @Nullable String buriedpoint;

    @Nullable
    public String getEid() {
        return eid;
    }

    @Nullable
    public String getJumpurl() {
        return jumpurl;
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

    public void setImageurl2(@Nullable String imageurl2) {
        this.imageurl2 = imageurl2;
    }

    @Nullable
    public String getImageurl3() {
        return imageurl3;
    }

    public void setImageurl3(@Nullable String imageurl3) {
        this.imageurl3 = imageurl3;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    public void setSource(@Nullable String source) {
        this.source = source;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public List<String> getImgUrlList() {
        return imgUrlList;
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
    public String getTipstext() {
        return tipstext;
    }

    @Nullable
    public String getTipscolornumber() {
        return tipscolornumber;
    }

    @Nullable
    public int getImagewidth() {
        return imagewidth;
    }

    @Nullable
    public int getImageheight() {
        return imageheight;
    }

    /**
     * Only the exact string "1" counts as bold; null or any other value gives false.
     */
    public boolean isTitleBold() {
        return "1".equals(istitlebold);
    }

    @Nullable
    public String getLabel2() {
        return label2;
    }

    @Nullable
    public String getLabel2Url() {
        return label2_url;
    }


    /**
     * Compares only eid and buriedpoint, so two ads with different images or titles but the same
     * pair are equal; hashCode uses the same two fields so equal ads hash alike.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageAdData adData = (ImageAdData) o;

        if (eid != null ? !eid.equals(adData.eid) : adData.eid != null) {
            return false;
        }
        return buriedpoint != null ? buriedpoint.equals(adData.buriedpoint) : adData.buriedpoint == null;

    }

    @Override
    public int hashCode() {
        int result = eid != null ? eid.hashCode() : 0;
        result = 31 * result + (buriedpoint != null ? buriedpoint.hashCode() : 0);
        return result;
    }

    /**
     * Builds the map once: when the cache is empty and permissiondic has a non-null first map,
     * each value "1" becomes "on" and any other value "off", key CMS_ACCOUNT is stored as hsTrade,
     * CMS_HK_ACCOUNT as gmTrade, and other keys are skipped. Example: {CMS_ACCOUNT:"1",
     * CMS_HK_ACCOUNT:"0", X:"1"} gives {hsTrade:on, gmTrade:off}. A first map with neither key
     * gives an empty map. With no raw entries it returns null and retries on the next call; after
     * a build the cached map is returned even if permissiondic changes.
     */
    @Nullable
    @Override
    public Map<String, String> getPermission() {
        if (realPermissionDic == null && permissiondic != null && permissiondic.size() > 0) {
            Map<String, String> realMap = permissiondic.get(0);
            if (realMap != null) {
                realPermissionDic = new HashMap<>();
                for (Map.Entry<String, String> adItem : realMap.entrySet()) {
                    String authStr = "off";
                    if ("1".equals(adItem.getValue())) {
                        authStr = "on";
                    }
                    if ("CMS_ACCOUNT".equals(adItem.getKey())) {
                        realPermissionDic.put("hsTrade", authStr);
                    } else if ("CMS_HK_ACCOUNT".equals(adItem.getKey())) {
                        realPermissionDic.put("gmTrade", authStr);
                    }
                }
            }
        }
        return realPermissionDic;
    }
}
