/*
 * Carries one anchor's ID and that anchor's manager entries, filled by Gson from the "Anchor" and
 * "Managers" JSON keys, and Serializable so it can be passed whole.
 */
package com.elveza.emlive.sdk.im.model;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 管理员列表
 */
public class AnchorManager implements Serializable {

    @SerializedName("Anchor")
    private String mAchorId;

    @SerializedName("Managers")
    private List<AnchorManagerItem> managers;

    public AnchorManager() {
        // This never runs, since Boolean.FALSE unboxes to false; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getmAchorId() {
        return mAchorId;
    }

    public void setmAchorId(String mAchorId) {
        this.mAchorId = mAchorId;
    }

    public List<AnchorManagerItem> getManagers() {
        return managers;
    }

    public void setManagers(List<AnchorManagerItem> managers) {
        this.managers = managers;
    }
}
