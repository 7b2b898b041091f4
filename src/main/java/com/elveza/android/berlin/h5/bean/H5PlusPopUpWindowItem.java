package com.elveza.android.berlin.h5.bean;

import com.elveza.home.bean.PlusPopWindowConfigItem;

/**
 * One entry of the "+" menu that an H5 page puts in its title bar: a click calls the page's
 * callback with param (or with no argument when param is empty).
 */
public class H5PlusPopUpWindowItem extends PlusPopWindowConfigItem {

    private String param;
    private String callbackname;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getCallbackname() {
        return callbackname;
    }

    public void setCallbackname(String callbackname) {
        this.callbackname = callbackname;
    }
}
