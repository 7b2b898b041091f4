package com.elveza.server.kaihu.bean;

/**
 * 地区
 */
public class Region {
    private String Regid;
    private String Regname;

    public String getRegid() {
        return Regid;
    }

    public String getRegname() {
        return Regname;
    }
}
