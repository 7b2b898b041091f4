/*
 * Wraps one map of session attributes, stored and returned by reference and null until setData; it
 * does not extend BaseEntity.
 */
package com.elveza.android.lib.tracking.core.data;

import java.util.HashMap;

/**
 * 更新sessionInfo
 */
public class UpdateSessionInfoEntity {

    private HashMap<String,Object> data;

    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }
}
