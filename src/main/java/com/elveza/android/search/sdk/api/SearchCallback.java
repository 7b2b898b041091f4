/*
 * Receives one NetworkResponse per search or operation request and returns whether it consumed it.
 */
package com.elveza.android.search.sdk.api;

import com.elveza.android.network.connect.NetworkResponse;

public interface SearchCallback {

    /**
     * 返回结果
     *
     * @return 外部回调事件是否消费
     */
    boolean onResult(NetworkResponse response);

}
