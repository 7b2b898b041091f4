/*
 * Common contract of the permission handlers: start a request and react when the host resumes.
 */
package com.elveza.permission.handler;

import com.elveza.permission.source.PermissionHost;

public interface RequestHandler {

    /**
     * 请求权限，具体逻辑在子类中实现
     * @return 是否要立即执行授权回调，true: 立即执行授权回调，false: 在将来的某个时间执行授权回调
     */
    boolean doRequest(PermissionHost host);

    void onResume();
}
