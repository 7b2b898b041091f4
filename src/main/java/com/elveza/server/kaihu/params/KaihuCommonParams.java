package com.elveza.server.kaihu.params;

/**
 * 开户公共参数在另一版本代码里的名字，方法都是 common.CommonParams 的。
 */
public class KaihuCommonParams extends com.elveza.server.kaihu.common.CommonParams {
}
