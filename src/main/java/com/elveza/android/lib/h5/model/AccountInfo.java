package com.elveza.android.lib.h5.model;

/**
 * 交给H5的账户信息
 */
public class AccountInfo extends BaseH5JsonInfo {
    public String emCt;
    public String emUt;
    public String nickname;
    public String pi;
    public String ct;
    public String ut;
    public String uid;
}
