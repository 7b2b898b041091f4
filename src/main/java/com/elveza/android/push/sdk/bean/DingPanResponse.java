package com.elveza.android.push.sdk.bean;

import java.io.Serializable;

/**
 * 盯盘设置的应答 of the push server; the callers only tell success (an answer) from failure.
 */
public class DingPanResponse implements Serializable {
}
