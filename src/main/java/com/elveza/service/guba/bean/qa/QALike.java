package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 点赞返回的数据(QALikeData 的 Data): 点赞后的点赞总数
 */
public class QALike implements Serializable {

    @SerializedName("LikeTotal")
    private int likeTotal;

    public int getLikeTotal() {
        return likeTotal;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }
}
