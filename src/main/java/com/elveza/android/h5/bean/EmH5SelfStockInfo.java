package com.elveza.android.h5.bean;

import com.elveza.android.lib.h5.model.SelfStockH5JsonInfo;

// Field names are serialized as JSON keys; do not rename them
public class EmH5SelfStockInfo extends SelfStockH5JsonInfo {

    public String code;
    public String name;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
