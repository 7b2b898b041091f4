/*
 * Holds one home-page module: title texts, a more link, a show flag, an icon grid, an API URL,
 * secondary header fields and a list of typed content items. getContent sorts the items by
 * position on every call and never returns null. getPlatePosition falls back to position while no
 * plate position has been set. The type bound limits content to BaseContentData subtypes, so the
 * sort can call getPosition.
 */
package com.elveza.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeModuleData<T extends HomeModuleContent.BaseContentData> {

    @Nullable
    String key;
    @Nullable
    String name;
    @Nullable
    String subtitle;
    @Nullable
    String moretxt;
    @Nullable
    String moreurl;
    @Nullable
    String show;
    @Nullable
    String label;
    @Nullable
    String pic;
    @Nullable
    List<HomePageData> grid;
    @Nullable
    String apiurl;

    @Nullable
    String sec_icon;
    @Nullable
    String sec_name;
    @Nullable
    String sec_subtitle;
    @Nullable
    String sec_moretext;
    @Nullable
    String sec_moreurl;
    @Nullable
    String sec_label;

    /**
     * getContent sorts this list in place, so a list passed to setContent is reordered too.
     */
    @Nullable
    List<T> content;

    int position;

    /**
     * 未设置(-1)时取 position
     */
    int platePosition = -1;

    @Nullable
    String property;

    /**
     * Only setFirst changes it; it starts false.
     */
    boolean isFirst;


    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getProperty() {
        return property;
    }

    public void setProperty(@Nullable String property) {
        this.property = property;
    }


    @Nullable
    public String getMoretxt() {
        return moretxt;
    }

    public void setMoretxt(@Nullable String moretxt) {
        this.moretxt = moretxt;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getShow() {
        return show;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @NonNull
    public List<T> getContent() {
        // A missing list yields a new empty ArrayList on each call, so items added to it are not
        // kept in the module.
        if(content == null){
            return new ArrayList<>();
        }
        // Collections.sort is stable, so items with equal positions keep their relative order; for
        // example, positions 3, 1, 1 become 1, 1, 3.
        Collections.sort(content, new Comparator<T>() {
            @Override
            public int compare(@NonNull T baseContentData, @NonNull T t1) {
                return compareByPosition(baseContentData, t1);
            }

            public int compareByPosition(@NonNull T baseContentData, @NonNull  T t1){
                return baseContentData.getPosition()-t1.getPosition();
            }
        });
        return content;
    }

    /**
     * Only the exact string "1" counts as shown; null or any other value gives false.
     */
    public boolean isShow() {
        return "1".equals(show);
    }

    @Nullable
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Nullable
    public String getMoreurl() {
        return moreurl;
    }

    public void setMoreurl(@Nullable String moreurl) {
        this.moreurl = moreurl;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    /**
     * True only when property is exactly "config"; null gives false.
     */
    public boolean isConfig(){
        return "config".equals(property);
    }

    @Nullable
    public String getApiurl() {
        return apiurl;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public int getPlatePosition() {
        // For example, with platePosition left at -1 and position 4 it returns 4, and after
        // setPlatePosition(2) it returns 2. Setting -1 again restores the fallback.
        return platePosition == -1 ? position : platePosition;
    }

    public void setPlatePosition(int platePosition) {
        this.platePosition = platePosition;
    }

    @Nullable
    public String getPic() {
        return pic;
    }

    @Nullable
    public List<HomePageData> getGrid() {
        return grid;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    public String getSec_icon() {
        return sec_icon;
    }

    @Nullable
    public String getSec_name() {
        return sec_name;
    }

    @Nullable
    public String getSec_subtitle() {
        return sec_subtitle;
    }

    @Nullable
    public String getSec_moretext() {
        return sec_moretext;
    }

    @Nullable
    public String getSec_moreurl() {
        return sec_moreurl;
    }

    @Nullable
    public String getSec_label() {
        return sec_label;
    }

    public void setSec_label(@Nullable String sec_label) {
        this.sec_label = sec_label;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setContent(@Nullable List<T> content) {
        this.content = content;
    }
}
