package com.elveza.android.util;

/**
 * JSON 读写 under another name; the methods are JsonUtil2's.
 */
public class JsonUtil extends JsonUtil2 {

    protected JsonUtil() {
    }
}
