package com.elveza.service.core.event;

import com.elveza.android.network.connect.NetworkResponse;

/**
 * 服务层发给页面的事件: type 区分事件, 其余字段同请求结果
 */
public class ServiceEvent extends NetworkResponse {
}
