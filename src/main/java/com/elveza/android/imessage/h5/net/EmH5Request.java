/*
 * Runnable that runs one EMH5HttpClient request on whatever thread executes it and reports the
 * trimmed result to an optional listener.
 */
package com.elveza.android.imessage.h5.net;

import android.text.TextUtils;

import com.elveza.android.lib.h5.net.IH5Req;

/**
 * http请求
 */
public class EmH5Request implements Runnable {

	private IH5Req h5Req;
	private EmH5NetHttpListener mListener;

	public EmH5Request(IH5Req h5Req, EmH5NetHttpListener listener) {
		this.h5Req = h5Req;
		this.mListener = listener;
	}

	@Override
	public void run() {
		String resp = EMH5HttpClient.getResp(h5Req);
		resp = resp.trim().replace("/\r", "").replace("/\n", "");
		boolean success = true;
		// Only the exact NET_ERROR text counts as failure; an empty body is passed on as success.
		if (!TextUtils.isEmpty(resp) && resp.equals(EMH5HttpClient.NET_ERROR)) {
			success = false;
			if (mListener != null)
				mListener.onHttpResp(success, resp, h5Req);
		} else {// 处理http请求
			if (mListener != null)
				mListener.onHttpResp(success, resp, h5Req);
		}
	}
}
