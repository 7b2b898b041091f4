package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 横幅内容
 */
public class BannerRe implements Serializable {

    private ArrayList<BannerRePic> rePics;
    private ArrayList<GubaUserDataList> reUsers;

    public ArrayList<BannerRePic> getRePics() {
        return rePics;
    }

    public ArrayList<GubaUserDataList> getReUsers() {
        return reUsers;
    }

    public void setReUsers(ArrayList<GubaUserDataList> reUsers) {
        this.reUsers = reUsers;
    }
}
