package com.elveza.android.simu.h5;

import com.elveza.android.lib.h5.JsBridgeMethod;

/**
 * 模拟交易h5页面方法
 */
@JsBridgeMethod()
public interface IWebSimuH5Methods {
}
