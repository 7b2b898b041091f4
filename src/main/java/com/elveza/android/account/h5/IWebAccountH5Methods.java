package com.elveza.android.account.h5;

import com.elveza.android.lib.h5.JsBridgeMethod;

/**
 * 供H5页面调用的账户接口
 */
@JsBridgeMethod
public interface IWebAccountH5Methods {

	/**
	 * 注册成功
	 */
	@JsBridgeMethod
	void xregsuccess(String str);

	/**
	 * 修改密码结果返回
	 */
	@JsBridgeMethod
	void modifyPWDsuccess(String str);

	/**
	 * 设置直接到达标志
	 */
	@JsBridgeMethod
	void setDirectArriveFlag(String str);
}
