/*
 * Gives each subclass a toJson method that passes the runtime object to JsonUtils for JSON
 * conversion.
 */
package com.elveza.android.lib.tracking.core.data;

import com.elveza.android.lib.tracking.core.utils.JsonUtils;

import java.io.Serializable;

/**
 * 基本数据实体
 */
public class BaseEntity implements Serializable {

    public String toJson() {
        return JsonUtils.toJson(this);
    }
}
