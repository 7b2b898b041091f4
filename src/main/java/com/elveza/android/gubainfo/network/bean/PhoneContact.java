package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 通讯录联系人
 */
public class PhoneContact implements Serializable {

    public String name;
    public String phoneNumber;
    public String clientversion;
    public String invite;
}
