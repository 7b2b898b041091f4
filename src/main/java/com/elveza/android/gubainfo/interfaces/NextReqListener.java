/*
 * Callback through which a caller is asked to issue the next request.
 */
package com.elveza.android.gubainfo.interfaces;

public interface NextReqListener {
	/**
	 * 执行下一次请求
	 */
	void onDoNextRequest();
}
