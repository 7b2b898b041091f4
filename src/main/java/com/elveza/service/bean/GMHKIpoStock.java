package com.elveza.service.bean;

/**
 * 港股新股：名称
 */
public class GMHKIpoStock {
    private String name;

    public String getName() {
        return name;
    }
}
