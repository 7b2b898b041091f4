package com.elveza.android.logevent.bean;

import com.elveza.android.util.JsonUtil;

import java.io.Serializable;

/**
 * 页面访问记录: the page, when it was entered and how long it stayed (seconds, as text), the page
 * before it, its order in the session, and whether it was the landing (1) or exit (10) page.
 */
public class AppLogPageInfo implements Serializable {

    private String PageKey;
    private String PageStartTime;
    private String PageStayTime;
    private String PrePageKey;
    private int PageOrder;
    private int IsLandPage;
    private int IsExitPage;

    public AppLogPageInfo(String pageKey, String startTime, String stayTime) {
        this.PageKey = pageKey;
        this.PageStartTime = startTime;
        this.PageStayTime = stayTime;
    }

    public void setPrePageKey(String prePageKey) {
        this.PrePageKey = prePageKey;
    }

    public void setPageOrder(int pageOrder) {
        this.PageOrder = pageOrder;
    }

    public void setIsLandPage(int isLandPage) {
        this.IsLandPage = isLandPage;
    }

    public void setIsExitPage(int isExitPage) {
        this.IsExitPage = isExitPage;
    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }
}
