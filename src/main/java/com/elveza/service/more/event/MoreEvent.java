package com.elveza.service.more.event;

import com.elveza.android.network.connect.ResultPoster;

/**
 * “更多”页请求（升级信息、RN 升级等）的结果事件，由 MoreApiImpl 发出。
 */
public class MoreEvent extends ResultPoster {
}
