/*
 * Holds the home function-bar configuration: ordered id lists, groups, the full icon list, a
 * position and a show flag. getAllIconMap builds a lookup from show id to icon out of allicon on
 * its first non-null call and caches it in allIconMap. clone relies on Object.clone, so the copy
 * shares the same lists and cached map by reference.
 */
package com.elveza.home.bean;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionConfigure implements Cloneable {

    @Nullable
    List<String> index;
    @Nullable
    List<String> index_recruit;
    @Nullable
    List<FunctionGroup> group;
    @Nullable
    List<HomePageData> allicon;
    int position;

    //是否显示首页功能栏，1:显示；0：隐藏
    @Nullable
    String show;


    @Nullable
    public List<String> getIndex() {
        return index;
    }

    @Nullable
    public List<String> getIndex_recruit() {
        return index_recruit;
    }

    @Nullable
    public List<FunctionGroup> getGroup() {
        return group;
    }

    @Nullable
    public List<HomePageData> getAllicon() {
        return allicon;
    }

    /**
     * Filled on the first call to getAllIconMap and returned as-is afterwards, so a later
     * setAllicon does not change it once it exists.
     */
    @Nullable
    Map<String, HomePageData> allIconMap;

    @Nullable
    public Map<String, HomePageData> getAllIconMap() {
        if(allIconMap != null){
            return allIconMap;
        }
        if (allicon == null){
            return null;
        }
        // Icons with a null show id are skipped. On duplicate ids the first icon in list order
        // wins, because later ones are only put when no entry exists yet.
        allIconMap = new HashMap<>();
        for (HomePageData data : allicon){
            if(data.getShowId() != null){
                if (allIconMap.get(data.getShowId()) == null){
                    allIconMap.put(data.getShowId(), data);
                }
            }
        }
        return allIconMap;
    }

    public void setIndex(List<String> index) {
        this.index = index;
    }

    public void setGroup(List<FunctionGroup> group) {
        this.group = group;
    }

    public void setAllicon(List<HomePageData> allicon) {
        this.allicon = allicon;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 是否显示首页功能栏
     * @return 是否显示首页功能栏
     */
    public boolean isShow() {
        return "1".equals(show);
    }

    /**
     * Returns null only if super.clone throws; since the class implements Cloneable, fields are
     * copied by reference.
     */
    @Nullable
    @Override
    public FunctionConfigure clone() {
        try {
            return (FunctionConfigure) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
