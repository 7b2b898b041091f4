/*
 * Callback asked whether real-name authentication passes, returning true or false.
 */
package com.elveza.android.cfh.adapter.listener;

public interface RealNameAuthListener {

    /** 检测实名认证 */
    boolean checkRealNameAuth();

}
