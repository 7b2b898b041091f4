/*
 * Gson reads group and medal lists from ListGroup and ListMedalInfo; getMedalInfoById then finds a
 * medal in the second list by MIId.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedalData {
    @SerializedName("ListGroup")
    private List<MedalGroupInfo> medalGroupInfoList;

    @SerializedName("ListMedalInfo")
    private List<MedalInfo> medalInfoList;

    public List<MedalInfo> getMedalInfoList() {
        return medalInfoList;
    }

    public void setMedalInfoList(List<MedalInfo> medalInfoList) {
        this.medalInfoList = medalInfoList;
    }

    public List<MedalGroupInfo> getMedalGroupInfoList() {
        return medalGroupInfoList;
    }

    public void setMedalGroupInfoList(List<MedalGroupInfo> medalGroupInfoList) {
        this.medalGroupInfoList = medalGroupInfoList;
    }

    /**
     * Linear scan that returns the first non-null entry whose MIId equals id, or null for a null
     * list or no match. For example, entries [null, 7, 7] and id 7 give the second element.
     */
    public MedalInfo getMedalInfoById(long id){
        if(medalInfoList == null){
            return null;
        }
        for(MedalInfo info : medalInfoList){
            if(info == null){
                continue;
            }
            if(info.getMIId() == id){
                return info;
            }
        }
        return null;
    }

}
