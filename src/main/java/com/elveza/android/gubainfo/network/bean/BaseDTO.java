package com.elveza.android.gubainfo.network.bean;

import java.util.List;

/**
 * 接口返回的通用结果：rc、me、count 以及各接口的数据列表
 */
public class BaseDTO {

    public String code;
    public String resultHint;
    public int count;
    public List<GubaUserDataList> gubaUserDataList;
    public List<GubaListData> gubaListDataList;
    public List<GubaFriendList> gubaFriendList;
    public List<SinaFriend> sinaToBeConcernedList;
    public List<TopPostTitleData> topPostTitleDataList;
    public List<BannerList> bannerList;
}
