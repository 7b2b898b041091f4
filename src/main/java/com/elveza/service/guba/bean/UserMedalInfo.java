/*
 * Pairs a MedalInfo with whether the user has obtained it, and uses that flag to pick which medal
 * image URL to show.
 */
package com.elveza.service.guba.bean;

import java.io.Serializable;

public class UserMedalInfo implements Serializable {
    private boolean isObtain;
    private MedalInfo medalInfo;

    public boolean isObtain() {
        return isObtain;
    }

    public void setObtain(boolean obtain) {
        isObtain = obtain;
    }

    public MedalInfo getMedalInfo() {
        return medalInfo;
    }

    public void setMedalInfo(MedalInfo medalInfo) {
        this.medalInfo = medalInfo;
    }

    /**
     * Returns an empty string when no medal is set; otherwise an obtained medal uses getMIImgurlB1
     * and one not obtained uses getMIImgurl.
     */
    public String getImgUrl() {
        if (medalInfo == null) {
            return "";
        }
        if (isObtain) {
            return medalInfo.getMIImgurlB1();
        } else {
            return medalInfo.getMIImgurl();
        }
    }
}
