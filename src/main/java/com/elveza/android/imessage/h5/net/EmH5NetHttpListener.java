package com.elveza.android.imessage.h5.net;

import com.elveza.android.lib.h5.net.IH5Req;

/**
 * Receives the outcome of an {@link EmH5Request}: success is false only when the body was
 * {@link EMH5HttpClient#NET_ERROR}; resp is the trimmed body in both cases.
 */
public interface EmH5NetHttpListener {
	void onHttpResp(boolean success, String resp, IH5Req h5Req);
}
