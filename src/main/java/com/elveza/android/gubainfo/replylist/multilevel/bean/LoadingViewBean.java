package com.elveza.android.gubainfo.replylist.multilevel.bean;

/**
 * Loading 伪布局
 */

public class LoadingViewBean {
    
}
