/*
 * Declares the base for request builders: a subclass turns a payload of type RP into a NetTask,
 * and log writes debug lines tagged with the subclass's simple name.
 */
package com.elveza.android.v2.request;

import com.elveza.android.network.http.NetTask;
import com.elveza.android.util.LogManager.Logger;

/**
 * 创建请求的抽象类
 */
public abstract class RequestBuilder<RP> {

    public abstract NetTask build(RP reqPayload);

    public void log(String msg) {
        Logger.debug(this.getClass().getSimpleName(), msg);
    }
}
