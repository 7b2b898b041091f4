package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 用户信息（用户列表、搜索、推荐中的一项）
 */
public class GubaUserDataList implements Serializable {

    public String uId;
    public String uName;
    public String uNickName;
    public String uFirstEnName;
    public String uV;
    public String uType;
    public String uLevel;
    public String uBarAge;
    public String uIntroduce;
    public String uFollowCount;
    public String uFansCount;
    public String uPostCount;
    public String uSelectStockCount;
    public String picUrl;
    public String userDescription;
    public String soDescription;
    public String userCommonPostGuba;
    public int userBlackType;
    public boolean isFollow;
    public boolean isFollowEach;
    public boolean isUserMaJia;
    /**
     * 搜索结果中是否显示分组标题
     */
    public boolean soIsShowTitile;
}
